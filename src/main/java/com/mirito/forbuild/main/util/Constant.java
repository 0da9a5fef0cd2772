/*
 * Relative storage paths, with the record folder derived from the root folder.
 */
package com.mirito.forbuild.main.util;

public class Constant {

    public static class FilePath {

        /**
         * 项目根目录
         */
        public static final String ROOT_PATH = "wxr/";

        /**
         * 录音保存路径
         */
        public static final String RECORD_PATH = ROOT_PATH + "record/";
        
        /**
         * Only the subfolder name, without the root prefix that RECORD_PATH has.
         */
        public static final String RECORD_DIR = "record/";
    }
}
