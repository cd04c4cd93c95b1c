package com.norvarel.qukan.model.json;

import java.util.List;

/**
 * The event config: the floating red envelope activity, shown on the pages in its stage
 * locations ("global" for every page).
 */
public class EventConfigModel {
    private RedEnvelopeBean red_envelope;

    public RedEnvelopeBean getRed_envelope() {
        return red_envelope;
    }

    public static class RedEnvelopeBean {
        private int enable;
        private StageBean stage;
        private long serverTime;

        public int getEnable() {
            return enable;
        }

        public StageBean getStageBean() {
            return stage;
        }

        /**
         * Server time in seconds when the config was received, the base of the read time.
         */
        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }
    }

    public static class StageBean {
        private List<String> locations;

        public List<String> getLocations() {
            return locations;
        }
    }
}
