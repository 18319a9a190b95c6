package com.prinevio.framework.v2.parser.manager;

import com.prinevio.framework.v2.parser.DirectiveDashboardParser;
import com.prinevio.framework.v2.parser.EducationMenuParser;

/**
 * Picks the parser for a kind of reply. Kind 1 is the education menu (EducationMenuParser), which
 * returns an EducationTopMenuModel; kind 4 the directive dashboard (DirectiveDashboardParser), which
 * returns a DirectiveDashboardItemModel; any other kind has no parser and gives null.
 */
public class SelbevanParserManager {

    public static final int PARSER_EDUCATION_MENU = 1;
    public static final int PARSER_DIRECTIVE_DASHBOARD = 4;

    public Object parse(int kind, String json, String url) {
        if (kind == PARSER_EDUCATION_MENU) {
            return new EducationMenuParser(url).parse(json);
        }
        if (kind == PARSER_DIRECTIVE_DASHBOARD) {
            return new DirectiveDashboardParser().parse(json);
        }
        return null;
    }
}
