package com.belbezo.android;

public final class R {
    public static final class anim {
        public static final int spinner=2130968578;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837607;
        public static final int progress_hud_bg=2130837628;
        public static final int spinner_0=2130837637;
        public static final int spinner_1=2130837638;
        public static final int spinner_10=2130837639;
        public static final int spinner_11=2130837640;
        public static final int spinner_2=2130837641;
        public static final int spinner_3=2130837642;
        public static final int spinner_4=2130837643;
        public static final int spinner_5=2130837644;
        public static final int spinner_6=2130837645;
        public static final int spinner_7=2130837646;
        public static final int spinner_8=2130837647;
        public static final int spinner_9=2130837648;
    }
    public static final class id {
        public static final int message=2131099784;
        public static final int spinnerImageView=2131099783;
    }
    public static final class layout {
        public static final int main=2130903089;
        public static final int progress_hud=2130903094;
    }
    public static final class string {
        public static final int app_name=2131296285;
        public static final int simple_indeterminate=2131296286;
    }
    public static final class style {
        public static final int ProgressHUD=2131361795;
    }
}
