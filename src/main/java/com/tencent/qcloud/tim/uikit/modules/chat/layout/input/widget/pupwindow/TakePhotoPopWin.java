/*
 * A full-width popup shows an editable URL. When the add button is tapped, it fetches that page
 * with Jsoup on a new thread. The fetch stores the page title in data[0] and the absolute source
 * of the first image in data[1]. The thread then posts empty message 3 to the handler given at
 * construction, whether it succeeded or threw. The caller reads the shared array through result().
 * A touch released above the add button dismisses the popup.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TakePhotoPopWin extends PopupWindow {


    private TextView tv_tips, tv_add;

    private View view;

    private Context mContext;

    /**
     * Written by the fetch thread and read through result(): slot 0 holds the title and slot 1 the
     * image URL. A slot is an empty string when the value is absent, and both slots become null
     * after a failure.
     */
    String[] data = new String[2];

    Handler mhandler;

    EditText edit_content_et;
    String  conetent;

    public TakePhotoPopWin(Context context, String te, Handler handler) {
        mhandler = handler;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.pop_editext_weburl, null);
        edit_content_et = (EditText)view.findViewById(R.id.edit_content_et);
        // Prefills the field with te so the user can edit the URL before tapping add.
        this.edit_content_et.setText(te);
        tv_add = view.findViewById(R.id.tv_add);
        tv_tips = view.findViewById(R.id.tv_tips);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testJsoup(edit_content_et.getText().toString());
                result();
               // Message 3 is posted by the background fetch once it has written data; result()
               // here returns the array before that.

            }
        });
        //设置点击空白处隐藏
        this.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The add button's top edge, in the popup's coordinates, is the dismiss line. For
                // example, with a top of 120, a release at y 80 closes the popup and one at y 150
                // does not.
                int height = view.findViewById(R.id.tv_add).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });

        this.setContentView(view);
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // Focus lets the EditText inside the popup receive keyboard input.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopWindowAnimation);


    }

    /**
     * Each call starts its own thread, and every such thread writes the same data array.
     */
    public void testJsoup(final String url) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Document doc = null;
                // A missing head or title makes get(0) throw, so control goes to the catch, which
                // nulls both slots.
                try {

                    //连接网址
                    doc = Jsoup.connect(url).get();

                    //通过网址的标签名获取想要的爬取内容
                    Elements titles = doc.getElementsByTag("head").get(0).select("title");
                    Log.v("valmelia:","》》》"+titles.get(0).tagName());
                    //判断是否获取到值
                    if (!TextUtils.isEmpty(titles.get(0).text())) {
                        data[0]=titles.get(0).text();
                    } else {
                        data[0]= "";
                    }

                    Elements imgs = doc.getElementsByTag("img");
                    // Matches elements whose tag name is og:url; the first one's text is only
                    // logged.
                    Elements aElements = doc.getElementsByTag("og:url");
                    if (aElements.size() > 0) {
                        Log.v("valmelia","imgs"+aElements.get(0).text());
                    }
                    if (imgs.size() > 0) {
                        // abs:src resolves a relative src against the document's base URL. Jsoup
                        // returns an empty string when it cannot, which falls to the else branch.
                        String href = imgs.get(0).attr("abs:src");
                        if (!TextUtils.isEmpty(href)) {
                            data[1] = href;
                        } else {
                            data[1] = "";
                        }
                        Log.v("valmelia", "href" + href);
                    } else {
                        data[1] = "";
                    }
                    // Sent only after both slots have been written.
                    mhandler.sendEmptyMessage(3);

                } catch (Exception e) {
                    Log.v("valmelia:","出错222");
                    data[0] = null;
                    data[1] = null;
                    mhandler.sendEmptyMessage(3);
                }

            }
        }).start();


    }

    /**
     * Returns the array itself, so its contents change once a later fetch finishes.
     */
    public String[] result(){

        return data;
    }
}
