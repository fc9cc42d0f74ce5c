// Stand-in for the Firebase Dynamic Links SDK: link builder; with no shortening service the short link is the link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {}

    public static class Builder {
        private Uri link;

        Builder() {}

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null) {
                return Tasks.forException(new IllegalStateException("No link set"));
            }
            final Uri shortLink = link;
            return Tasks.forResult(() -> shortLink);
        }
    }
}
