package com.mobile.show;
import android.app.Activity;
// SKELETON
public class MdlglMenu extends Activity {
}
