package cn.ixvonex.player;

import android.app.Activity;

public class OnlineActivity extends Activity {
}
