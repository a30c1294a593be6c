package am.widget.circleprogressbar;

public final class R {
	public static final class attr {
		public static final int cpbBackgroundColor      = 0x7f04013d;
		public static final int cpbBackgroundSize       = 0x7f04013e;
		public static final int cpbBottomText           = 0x7f04013f;
		public static final int cpbBottomTextColor      = 0x7f040140;
		public static final int cpbBottomTextGap        = 0x7f040141;
		public static final int cpbBottomTextSize       = 0x7f040142;
		public static final int cpbDialAngle            = 0x7f040143;
		public static final int cpbDialColor            = 0x7f040144;
		public static final int cpbDialGap              = 0x7f040145;
		public static final int cpbDialGravity          = 0x7f040146;
		public static final int cpbDialHeight           = 0x7f040147;
		public static final int cpbDialSpecialColor     = 0x7f040148;
		public static final int cpbDialSpecialHeight    = 0x7f040149;
		public static final int cpbDialSpecialUnit      = 0x7f04014a;
		public static final int cpbDialSpecialWidth     = 0x7f04014b;
		public static final int cpbDialVisibility       = 0x7f04014c;
		public static final int cpbDialWidth            = 0x7f04014d;
		public static final int cpbFirstGradientColors  = 0x7f04014e;
		public static final int cpbFirstGradientPositions = 0x7f04014f;
		public static final int cpbFourthGradientColors   = 0x7f040150;
		public static final int cpbFourthGradientPositions = 0x7f040151;
		public static final int cpbGravity                 = 0x7f040152;
		public static final int cpbLoadingDrawOther        = 0x7f040153;
		public static final int cpbLoadingDuration         = 0x7f040154;
		public static final int cpbLoadingRepeatMode       = 0x7f040155;
		public static final int cpbLoadingStartAngle       = 0x7f040156;
		public static final int cpbLoadingSweepAngle       = 0x7f040157;
		public static final int cpbLoadingText             = 0x7f040158;
		public static final int cpbMax                     = 0x7f040159;
		public static final int cpbProgress                = 0x7f04015a;
		public static final int cpbProgressDuration        = 0x7f04015b;
		public static final int cpbProgressMode            = 0x7f04015c;
		public static final int cpbProgressSize            = 0x7f04015d;
		public static final int cpbProgressValueTextColor  = 0x7f04015e;
		public static final int cpbProgressValueTextSize   = 0x7f04015f;
		public static final int cpbRadius                  = 0x7f040160;
		public static final int cpbScaleType               = 0x7f040161;
		public static final int cpbSecondGradientColors    = 0x7f040162;
		public static final int cpbSecondGradientPositions = 0x7f040163;
		public static final int cpbShowProgressValue       = 0x7f040164;
		public static final int cpbShowSpecialDialValue    = 0x7f040165;
		public static final int cpbSpecialDialValueGap     = 0x7f040166;
		public static final int cpbSpecialDialValueTextColor = 0x7f040167;
		public static final int cpbSpecialDialValueTextSize  = 0x7f040168;
		public static final int cpbStartAngle               = 0x7f040169;
		public static final int cpbSweepAngle               = 0x7f04016a;
		public static final int cpbThirdGradientColors      = 0x7f04016b;
		public static final int cpbThirdGradientPositions   = 0x7f04016c;
		public static final int cpbTopText                  = 0x7f04016d;
		public static final int cpbTopTextColor             = 0x7f04016e;
		public static final int cpbTopTextGap               = 0x7f04016f;
		public static final int cpbTopTextSize              = 0x7f040170;
	}

	public static final class styleable {
		public static final int[] CircleProgressBar = {
		0x7f04013d, 0x7f04013e, 0x7f04013f, 0x7f040140,
		0x7f040141, 0x7f040142, 0x7f040143, 0x7f040144,
		0x7f040145, 0x7f040146, 0x7f040147, 0x7f040148,
		0x7f040149, 0x7f04014a, 0x7f04014b, 0x7f04014c,
		0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040150,
		0x7f040151, 0x7f040152, 0x7f040153, 0x7f040154,
		0x7f040155, 0x7f040156, 0x7f040157, 0x7f040158,
		0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c,
		0x7f04015d, 0x7f04015e, 0x7f04015f, 0x7f040160,
		0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164,
		0x7f040165, 0x7f040166, 0x7f040167, 0x7f040168,
		0x7f040169, 0x7f04016a, 0x7f04016b, 0x7f04016c,
		0x7f04016d, 0x7f04016e, 0x7f04016f, 0x7f040170,
		0x7f0402b7, 0x7f0402b8, 0x7f0402b9, 0x7f0402ba,
		0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be,
		0x7f0402bf, 0x7f0402c0, 0x7f0402c1, 0x7f0402c2,
		0x7f0402c3,
		};
		
		public static final int CircleProgressBar_cpbBackgroundColor = 0;
		public static final int CircleProgressBar_cpbBackgroundSize = 1;
		public static final int CircleProgressBar_cpbBottomText = 2;
		public static final int CircleProgressBar_cpbBottomTextColor = 3;
		public static final int CircleProgressBar_cpbBottomTextGap = 4;
		public static final int CircleProgressBar_cpbBottomTextSize = 5;
		public static final int CircleProgressBar_cpbDialAngle = 6;
		public static final int CircleProgressBar_cpbDialColor = 7;
		public static final int CircleProgressBar_cpbDialGap = 8;
		public static final int CircleProgressBar_cpbDialGravity = 9;
		public static final int CircleProgressBar_cpbDialHeight = 10;
		public static final int CircleProgressBar_cpbDialSpecialColor = 11;
		public static final int CircleProgressBar_cpbDialSpecialHeight = 12;
		public static final int CircleProgressBar_cpbDialSpecialUnit = 13;
		public static final int CircleProgressBar_cpbDialSpecialWidth = 14;
		public static final int CircleProgressBar_cpbDialVisibility = 15;
		public static final int CircleProgressBar_cpbDialWidth = 16;
		public static final int CircleProgressBar_cpbFirstGradientColors = 17;
		public static final int CircleProgressBar_cpbFirstGradientPositions = 18;
		public static final int CircleProgressBar_cpbFourthGradientColors = 19;
		public static final int CircleProgressBar_cpbFourthGradientPositions = 20;
		public static final int CircleProgressBar_cpbGravity = 21;
		public static final int CircleProgressBar_cpbLoadingDrawOther = 22;
		public static final int CircleProgressBar_cpbLoadingDuration = 23;
		public static final int CircleProgressBar_cpbLoadingRepeatMode = 24;
		public static final int CircleProgressBar_cpbLoadingStartAngle = 25;
		public static final int CircleProgressBar_cpbLoadingSweepAngle = 26;
		public static final int CircleProgressBar_cpbLoadingText = 27;
		public static final int CircleProgressBar_cpbMax = 28;
		public static final int CircleProgressBar_cpbProgress = 29;
		public static final int CircleProgressBar_cpbProgressDuration = 30;
		public static final int CircleProgressBar_cpbProgressMode = 31;
		public static final int CircleProgressBar_cpbProgressSize = 32;
		public static final int CircleProgressBar_cpbProgressValueTextColor = 33;
		public static final int CircleProgressBar_cpbProgressValueTextSize = 34;
		public static final int CircleProgressBar_cpbRadius = 35;
		public static final int CircleProgressBar_cpbScaleType = 36;
		public static final int CircleProgressBar_cpbSecondGradientColors = 37;
		public static final int CircleProgressBar_cpbSecondGradientPositions = 38;
		public static final int CircleProgressBar_cpbShowProgressValue = 39;
		public static final int CircleProgressBar_cpbShowSpecialDialValue = 40;
		public static final int CircleProgressBar_cpbSpecialDialValueGap = 41;
		public static final int CircleProgressBar_cpbSpecialDialValueTextColor = 42;
		public static final int CircleProgressBar_cpbSpecialDialValueTextSize = 43;
		public static final int CircleProgressBar_cpbStartAngle = 44;
		public static final int CircleProgressBar_cpbSweepAngle = 45;
		public static final int CircleProgressBar_cpbThirdGradientColors = 46;
		public static final int CircleProgressBar_cpbThirdGradientPositions = 47;
		public static final int CircleProgressBar_cpbTopText = 48;
		public static final int CircleProgressBar_cpbTopTextColor = 49;
		public static final int CircleProgressBar_cpbTopTextGap = 50;
		public static final int CircleProgressBar_cpbTopTextSize = 51;
		
		public static final int CircleProgressBar_mlpb_max = 57;
		public static final int CircleProgressBar_mlpb_show_arrow = 64;
		public static final int CircleProgressBar_mlpb_arrow_height = 52;
		public static final int CircleProgressBar_mlpb_arrow_width = 53;
		public static final int CircleProgressBar_mlpb_background_color = 54;
		public static final int CircleProgressBar_mlpb_progress = 58;
		public static final int CircleProgressBar_mlpb_progress_color = 59;
		public static final int CircleProgressBar_mlpb_progress_stoke_width = 60;
		public static final int CircleProgressBar_mlpb_progress_text_color = 61;
		public static final int CircleProgressBar_mlpb_progress_text_size = 62;
		public static final int CircleProgressBar_mlpb_progress_text_visibility = 63;
		public static final int CircleProgressBar_mlpb_enable_circle_background = 55;
		public static final int CircleProgressBar_mlpb_inner_radius = 56;
	}

	public static final class id {
		public static final int Restart     = 0x7f09001d;
		public static final int Loading     = 0x7f090014;
		public static final int Reverse     = 0x7f09001e;
		public static final int Progress    = 0x7f090018;
		public static final int Bottom      = 0x7f090008;
		public static final int Center      = 0x7f09000a;
		public static final int Top         = 0x7f090029;
		public static final int visible     = 0x7f09097d;
		public static final int invisible   = 0x7f090396;
		public static final int gone        = 0x7f0902b9;
	}
}
