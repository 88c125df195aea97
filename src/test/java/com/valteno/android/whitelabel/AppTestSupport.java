/*
 * Shared launch, looper and lookup helpers for the activity tests. launch keeps the controller so
 * that a test can drive later lifecycle steps and close can tear the activity down after each
 * test; the helpers idle the main looper by hand so that posted and delayed work runs inside the
 * test.
 */
package com.valteno.android.whitelabel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valteno.android.whitelabel.interfaces.base.WHTBaseInterface;
import com.valteno.android.whitelabel.managers.WHTInterfaceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the main activity as Android does, and the steps that the tests share.
 */
public abstract class AppTestSupport {

    ActivityController<WHTMainActivity> controller;

    WHTMainActivity launch(Intent inIntent) {
        controller = Robolectric.buildActivity(WHTMainActivity.class, inIntent).setup();
        // setup covers create, start, post-create and resume; idling then runs the work those
        // steps posted.
        idle();
        return controller.get();
    }

    @After
    public void close() {
        // the media config manager outlives the test; the paused activity leaves it
        if (controller != null && !controller.get().isFinishing()) {
            // A finishing activity is skipped, for example after the double Back test has already
            // finished it.
            controller.pause().stop().destroy();
        }
        // The default bus is shared across tests, so sticky alert events would otherwise leak into
        // the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long inMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(inMillis));
    }

    // Runs the main looper until the condition holds, while an HTTP answer arrives.
    static void await(BooleanSupplier inCondition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before the assertion below fails.
        for (int i = 0; i < 500 && !inCondition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(inCondition.getAsBoolean());
    }

    static WHTBaseInterface root(WHTMainActivity inActivity) {
        return ((WHTInterfaceManager) inActivity.getInterfaceManagerListener()).getRootInterface();
    }

    static void selectMenu(WHTMainActivity inActivity, int inItemId) {
        // performIdentifierAction returns true only when something handled the item, so an
        // unhandled menu choice fails here.
        assertTrue(inActivity.getHeaderBar().getMenu().performIdentifierAction(inItemId, 0));
        idle();
    }

    static String text(Activity inActivity, int inId) {
        return ((TextView) inActivity.findViewById(inId)).getText().toString();
    }
}
