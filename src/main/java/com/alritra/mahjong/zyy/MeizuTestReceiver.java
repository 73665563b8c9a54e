/*
 * Declares a receiver that inherits MeizuPushReceiver unchanged and adds no members.
 */
package com.alritra.mahjong.zyy;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver{

}
