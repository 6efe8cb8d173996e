/*
 * Immutable configuration made through the nested builder. The builder collects a server mode and
 * a log flag, either from integer codes or from the deprecated switch methods, and build copies
 * both into a new ReunionConfig that has only getters.
 */
package com.lanrelor.reunion.core.config;

import androidx.annotation.Keep;

@Keep
public class ReunionConfig {

    private ServerMode serverDebug;
    private boolean printLog;

    private ReunionConfig(ServerMode serverDebug, boolean printLog) {
        this.serverDebug = serverDebug;
        this.printLog = printLog;
    }

    public boolean printLog(){
        return printLog;
    }

    public ServerMode serverDebug(){
        return serverDebug;
    }

    @Keep
    public static class builder{

        /**
         * Starts at PROD, so a builder that never sets a debug mode builds a production config.
         */
        private ServerMode serverDebug = ServerMode.PROD;
        private boolean printLog;

        /**
         * 0-PRODUCTION 1-TEST 2-DIRECT
         */
        public builder initDebugMode(int debugMode){
            // Only 1 and 2 change the mode. 0 or any other value, such as 5, keeps the current
            // one, so a later call with 0 does not undo an earlier 1.
            if (1 == debugMode) {
                serverDebug = ServerMode.TEST;
            } else if (2 == debugMode) {
                serverDebug = ServerMode.DIRECT;
            }
            return this;
        }

        /**
         * 0-OFF 1-ON
         */
        public builder initLogMode(int logMode) {
            // Only 1 sets the flag, and nothing in the builder clears it again.
            if (1 == logMode) {
                printLog = true;
            }
            return this;
        }

        /**
         * open debug server switch
         * @return builder
         */
        @Deprecated
        public builder openDebugMode(){
            serverDebug = ServerMode.TEST;
            return this;
        }

        /**
         * @return builder
         */
        @Deprecated
        public builder printLog() {
            this.printLog = true;
            return this;
        }

        public ReunionConfig build() {
            return new ReunionConfig(serverDebug,printLog);
        }
    }

}
