// Stand-in for the Firebase Dynamic Links SDK: link builder; with no shortening service the short link is the long link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {}

    public static class Builder {
        private Uri longLink;

        Builder() {}

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (longLink == null) {
                return Tasks.forException(new IllegalStateException("No long link set"));
            }
            final Uri shortLink = longLink;
            return Tasks.forResult(() -> shortLink);
        }
    }
}
