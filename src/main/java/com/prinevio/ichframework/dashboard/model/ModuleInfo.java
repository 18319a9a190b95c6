package com.prinevio.ichframework.dashboard.model;

/**
 * The help a module shows from its header: the info text and the tutorial video of each module.
 */
public class ModuleInfo {

    public static class Module {
        private String info;
        private String video;

        public String getInfo() {
            return info;
        }

        public String getVideo() {
            return video;
        }
    }
}
