/*
 * Callbacks an install screen state receives from its hosting activity's lifecycle and clicks.
 */
package com.caltevik.jed.view.states;

import android.os.Bundle;
import android.view.View;

public interface InstallActivityState {
    void onCreate(Bundle savedInstanceState);
    void updateView();
    void onStop();
    void onClick(View view);
}
