// Stand-in for Highcharts Android, which no registry here serves: a line series, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HILine extends HISeries {
}
