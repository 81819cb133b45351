// Stand-in for the JPush Android client's cn.jpush.android.api.CmdMessage (a command result).
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public Bundle extra;
}
