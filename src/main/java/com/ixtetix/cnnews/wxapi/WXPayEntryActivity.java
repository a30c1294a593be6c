/*
 * Activity WeChat starts to deliver payment results. onCreate and onNewIntent hand the incoming
 * intent to the IWXAPI, which calls back onReq or onResp; onResp shows a toast, closes the
 * activity and broadcasts the error code to the app.
 */
package com.ixtetix.cnnews.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valmelia.xiushui.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.Logger2;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	public static final String ACTION_INTENT_PAY_RESULT = "PAY_RESULT";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_id), false);
        
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so getIntent sees the new result when this instance is reused
		// rather than recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Logger2.print("onPayFinish, errCode = " + resp.errCode);
		Logger2.print("err:"+resp.errStr);

		// Only payment responses are handled. The toasts read "payment succeeded", "payment
		// failed" and "payment cancelled"; ERR_COMM and every unlisted code share the failure
		// text.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){

			if(resp.errCode== BaseResp.ErrCode.ERR_OK){
				Toast.makeText(this,"支付成功",Toast.LENGTH_LONG).show();
			}else if(resp.errCode== BaseResp.ErrCode.ERR_COMM){
				Toast.makeText(this,"支付失败",Toast.LENGTH_LONG).show();
			}else if(resp.errCode== BaseResp.ErrCode.ERR_USER_CANCEL){
				Toast.makeText(this,"取消支付",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this,"支付失败",Toast.LENGTH_LONG).show();
			}


			finish();
			// Receivers of the PAY_RESULT action get the raw errCode and compare it with
			// BaseResp.ErrCode values themselves.
			Intent intent = new Intent(ACTION_INTENT_PAY_RESULT);
			intent.putExtra("pay_result",resp.errCode);//为int，成功，取消，失败
			sendBroadcast(intent);
		}

	}
}
