/*
 * Declares an activity that inherits all of its behaviour from QXIndexActivity and adds nothing of
 * its own.
 */
package com.dalreno.idphoto.ui.activity;

import com.qixinginc.module.smartapp.app.QXIndexActivity;

public class IndexActivity extends QXIndexActivity {
}
