package com.fun.ad.sdk;

/** Stand-in for the FunAd SDK's slot description (see FunAdSdk): the fields the app sets. */
public final class FunAdSlot {
    public final String sid;
    public final int expressWidth;
    public final int expressHeight;
    public final boolean smallImgStyle;

    private FunAdSlot(Builder b) {
        sid = b.sid;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        smallImgStyle = b.smallImgStyle;
    }

    public static final class Builder {
        private String sid;
        private int expressWidth;
        private int expressHeight;
        private boolean smallImgStyle;

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setExpressWidth(int width) {
            expressWidth = width;
            return this;
        }

        public Builder setExpressHeight(int height) {
            expressHeight = height;
            return this;
        }

        public Builder setSmallImgStyle(boolean small) {
            smallImgStyle = small;
            return this;
        }

        public FunAdSlot build() {
            return new FunAdSlot(this);
        }
    }
}
