/*
 * Forwards Rx observer events to caller-supplied actions while holding the target only through a
 * WeakReference, so a subscription does not keep the target alive. Each event reads the target
 * once and passes it as the first argument. If the target has been collected or the matching
 * action is null, the event is dropped silently.
 */
package com.valbetia.shopifyclienttrial;

import java.lang.ref.WeakReference;

import rx.Observer;
import rx.functions.Action1;
import rx.functions.Action2;

public final class WeakObserver<TARGET, RESPONSE> implements Observer<RESPONSE> {

    private final Action2<TARGET, Throwable> onErrorDelegateAction;
    private final Action2<TARGET, RESPONSE> onNextDelegateAction;
    private final Action1<TARGET> onCompleteDelegateAction;

    private final WeakReference<TARGET> targetRef;

    public WeakObserver(TARGET target,
                        Action2<TARGET, RESPONSE> onNextDelegateAction,
                        Action2<TARGET, Throwable> onErrorDelegateAction) {
        this.targetRef = new WeakReference<>(target);
        this.onNextDelegateAction = onNextDelegateAction;
        this.onErrorDelegateAction = onErrorDelegateAction;
        // With this constructor completion events are always ignored.
        this.onCompleteDelegateAction = null;
    }

    public WeakObserver(TARGET target,
                        Action2<TARGET, RESPONSE> onNextDelegateAction,
                        Action2<TARGET, Throwable> onErrorDelegateAction,
                        Action1<TARGET> onCompleteDelegateAction) {
        this.targetRef = new WeakReference<>(target);
        this.onNextDelegateAction = onNextDelegateAction;
        this.onErrorDelegateAction = onErrorDelegateAction;
        this.onCompleteDelegateAction = onCompleteDelegateAction;
    }

    @Override
    public void onNext(RESPONSE response) {
        // The target is read into a local once, so the check and the call use the same strong
        // reference even if the referent is cleared meanwhile.
        TARGET target = targetRef.get();
        if (target != null && onNextDelegateAction != null) {
            onNextDelegateAction.call(target, response);
        }
    }

    @Override
    public void onError(Throwable e) {
        TARGET target = targetRef.get();
        if (target != null && onErrorDelegateAction != null) {
            onErrorDelegateAction.call(target, e);
        }
    }

    @Override
    public void onCompleted() {
        TARGET target = targetRef.get();
        if (target != null && onCompleteDelegateAction != null) {
            onCompleteDelegateAction.call(target);
        }
    }
}
