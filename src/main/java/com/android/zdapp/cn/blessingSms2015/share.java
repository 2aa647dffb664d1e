/*
 * Shows the sharing screen: a return button, an auto-linked web address and two buttons. One
 * menuOnClick listener serves all three buttons, playing the click sound through sdFileSystem with
 * settings kept as statics on jsonData, then switching on the tag; only tag 0 does anything
 * further, closing the screen.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class share extends Activity {
    sdFileSystem SD;
    jsonData json;
    myFun FUN;
    ImageButton guessPic;
    TextView tvMoney;

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.share);

        json = ((jsonData) this.getApplication());
        SD = new sdFileSystem();
        FUN = new myFun();

        // 菜单事件
        View.OnClickListener menuOnClick = new Button.OnClickListener() {
            public void onClick(View v) {
                // Plays the sound before switching, so every tagged button clicks even when its
                // case does nothing.
                SD.PlaySounds(jsonData.context, jsonData.zdMusic);
                int index = Integer.parseInt(v.getTag().toString());
                switch (index) {
                case 0:
                    share.this.finish();
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
                }
            }// end of onClick
        };

        ImageButton btnTemp = ((ImageButton) this.findViewById(R.id.show_btn_return));
        btnTemp.setOnTouchListener(FUN.imgButtonOnTouch);
        btnTemp.setOnClickListener(menuOnClick);
        btnTemp.setScaleType(ImageView.ScaleType.FIT_XY);
        btnTemp.setTag(0);
        // Sizes the return button through FUN with 116 and 163, as mainform does for its menu
        // buttons.
        FUN.setSize(btnTemp, 116, 163);


        TextView tvLink = (TextView) findViewById(R.id.tvtempLink);
        // Linkify.ALL turns the address below into a tappable link.
        tvLink.setAutoLinkMask(Linkify.ALL);
        tvLink.setText("http://www.app-maker.example/soft/blessingSms2014");

        Button b1 = (Button) findViewById(R.id.btn1);
        // Tags 1 and 2 reach empty cases, so these buttons only play the sound.
        b1.setTag(1);
        b1.setOnClickListener(menuOnClick);

        Button b2 = (Button) findViewById(R.id.btn2);
        b2.setTag(2);
        b2.setOnClickListener(menuOnClick);

    }

    private void showInfo(String str) {
        // Shows a dialog whose single button only dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(share.this).setTitle("提示")
                        .setMessage(str)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        }).create();
        alertDialog.show();
    }

   

}// end
