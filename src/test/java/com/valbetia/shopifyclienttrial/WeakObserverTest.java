/*
 * Checks that WeakObserver hands each event to the matching action together with the target it was
 * built with. It also checks that an event whose action is null, or was never given, is dropped
 * without error.
 */
package com.valbetia.shopifyclienttrial;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

import static org.junit.Assert.assertEquals;

public class WeakObserverTest {

    @Test
    public void eventsReachTheTargetsActionsAndAMissingActionIsSkipped() {
        final List<String> target = new ArrayList<>();
        // The four-action form gets one action for each event kind, and each one appends its own
        // tag to the shared list, so the list records the order of the calls.
        WeakObserver<List<String>, String> observer = new WeakObserver<>(target,
                new Action2<List<String>, String>() {
                    @Override
                    public void call(List<String> t, String response) {
                        t.add("next " + response);
                    }
                },
                new Action2<List<String>, Throwable>() {
                    @Override
                    public void call(List<String> t, Throwable e) {
                        t.add("error " + e.getMessage());
                    }
                },
                new Action1<List<String>>() {
                    @Override
                    public void call(List<String> t) {
                        t.add("completed");
                    }
                });
        observer.onNext("a");
        observer.onError(new RuntimeException("b"));
        observer.onCompleted();
        assertEquals(java.util.Arrays.asList("next a", "error b", "completed"), target);

        // This form passes null for the next action and gives no completion action at all, so only
        // onError should reach the list.
        WeakObserver<List<String>, String> withoutCompletion = new WeakObserver<>(target, null,
                new Action2<List<String>, Throwable>() {
                    @Override
                    public void call(List<String> t, Throwable e) {
                        t.add("error2");
                    }
                });
        withoutCompletion.onNext("skipped");
        withoutCompletion.onCompleted();
        withoutCompletion.onError(new RuntimeException());
        // The three earlier entries plus "error2" make four, which proves that the skipped onNext
        // and onCompleted added nothing.
        assertEquals("error2", target.get(target.size() - 1));
        assertEquals(4, target.size());
    }
}
