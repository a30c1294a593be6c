// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): base of the kit's fragments.
package com.tencent.qcloud.tim.uikit.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
