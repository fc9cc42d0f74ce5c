// Stand-in for the Facebook SDK: routes activity results to the registered login callback.
package com.facebook;

import android.content.Intent;
import com.facebook.login.LoginManager;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) ->
                    LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
