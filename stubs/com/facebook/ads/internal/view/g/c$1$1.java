// Stand-in for the Facebook Audience Network SDK's runnable that puts the ad's text on its web view.
package com.facebook.ads.internal.view.g;

class c$1$1 implements Runnable {

    final c$1 this$1;

    c$1$1(c$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public void run() {
        c controller = this.this$1.this$0;
        // The ad may have been closed between the post and this run.
        if (controller.o_2 != null) {
            controller.o_2.setText(controller.h.k().c());
        }
    }
}
