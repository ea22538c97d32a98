package com.chat.base.utils.rxpermissions;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.H61d49017;

import app.model.ToggleEntry;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    static final String TAG = "";
    static final Object TRIGGER = new Object();

    FragmentProvider fragmentProvider;

    /**
     * @param activity The target activity.
     */
    public RxPermissions(FragmentActivity activity) {
        fragmentProvider = createFragmentProvider(activity.getSupportFragmentManager());
    }

    /**
     * The fragment that will handle the current permission request.
     */
    public interface FragmentProvider {
        RxPermissionsFragment get();
    }

    /**
     * Checks to see if the given permission is currently granted.
     *
     * @param permission The permission.
     * @return {@code true} means already granted, {@code false} otherwise.
     */
    public boolean isGrantedNow(String permission) {
        return !isRuntimeRequired() ||
            fragmentProvider.get().isGranted(permission);
    }

    /**
     * Runtime permission checks are always required.
     */
    boolean isRuntimeRequired() {
        return true;
    }

    /**
     * Determines whether the given permission has been revoked by a policy.
     *
     * @param permission The permission.
     * @return {@code true} means that permission has been revoked by a policy, {@code false} otherwise.
     */
    public boolean isRevoked(String permission) {
        return isRuntimeRequired() && fragmentProvider.get().isRevokedByPolicy(permission);
    }

    private RxPermissionsFragment findFragment(FragmentManager fragmentManager) {
        return (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
    }

    private FragmentProvider createFragmentProvider(final FragmentManager fragmentManager) {
        return new FragmentProvider() {
            private RxPermissionsFragment fragment;

            @Override
            public synchronized RxPermissionsFragment get() {
                if (fragment == null) {
                    fragment = fragmentOf(RxPermissions.this, fragmentManager);
                }

                return fragment;
            }
        };
    }

    private RxPermissionsFragment getOrCreateFragment(FragmentManager fragmentManager) {
        RxPermissionsFragment rxPermissionsFragment = findFragment(fragmentManager);

        if (rxPermissionsFragment == null) {
            rxPermissionsFragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(rxPermissionsFragment, TAG).commitNow();
        }

        return rxPermissionsFragment;
    }

    /**
     * Requests permissions immediately.
     *
     * @param permissions The permissions names.
     * @return An observable emitting whether all permissions were granted.
     */
    public Observable request(String... permissions) {
        return Observable.just(TRIGGER).compose(ensure(permissions));
    }

    /**
     * Returns a transformer that requests the permissions and emits whether all were granted.
     *
     * @param permissions The permissions names.
     * @return The transformer.
     */
    public ObservableTransformer ensure(final String... permissions) {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable o) {
                return
                    transformWith(RxPermissions.this, o, permissions)
                        .buffer(permissions.length)
                        .flatMap(new Function<List<ToggleEntry>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> apply(List<ToggleEntry> ToggleEntries) {
                                if (ToggleEntries.isEmpty()) {
                                    return Observable.empty();
                                }
                                for (ToggleEntry ToggleEntry : ToggleEntries) {
                                    if (!ToggleEntry.enabled) {
                                        return Observable.just(false);
                                    }
                                }
                                return Observable.just(true);
                            }
                        });
            }
        };
    }

    /**
     * Mapping between Observable end each permission.
     */
    private static Observable transformWith(RxPermissions rxPermissions, Observable o, final String[] permissions) {
        return rxPermissions.requestEachOn(o, permissions);
    }


    private ObservableSource onTrigger(String[] permissions, Object object) {
        return requestAll(permissions);
    }

    /**
     * Mapping between Observable and each permission.
     */
    private Observable requestEachOn(Observable o, final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException(H61d49017._se_v1("")
                    .intern());
        }
        return o.flatMap(new Function<Object, ObservableSource>() {
            // <R> в Function<T, R> — это тип результата, который возвращает функция.
            // T — это тип входного объекта.
            // R — это тип выходного результата.
            @Override
            public ObservableSource apply(Object o) {
                return onTrigger(permissions, o);
            }
        });
    }

    /**
     * Builds one observable per permission (already granted, revoked by a policy,
     * or waiting for a request result) and requests those that are not pending yet.
     *
     * @param permissions The permissions to request.
     * @return The combined results for all permissions.
     */
    private Observable requestAll(String... permissions) {
        List<Observable> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();

        // In case of multiple permissions, we create an Observable for each of them.
        // At the end, the observables are combined to have a unique response.
        for (String permission : permissions) {
            fragmentProvider.get().log(H61d49017._se_v1("")
                    .intern() + permission);
            if (isGrantedNow(permission)) {
                list.add(Observable.just(new ToggleEntry(permission, true, false)));
                continue;
            }

            if (isRevoked(permission)) {
                list.add(Observable.just(new ToggleEntry(permission, false, false)));
                continue;
            }

            PublishSubject<ToggleEntry> subject = fragmentProvider.get().getSubject(permission);
            // Create a new subject if not exists
            if (subject == null) {
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                fragmentProvider.get().registerSubject(permission, subject);
            }

            list.add(subject);
        }

        if (!unrequestedPermissions.isEmpty()) {
            requestNow(unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]));
        }

        return Observable.concat((Observable) Observable.fromIterable(list));
    }

    void requestNow(String[] permissions) {
        fragmentProvider.get().log(H61d49017._se_v1("")
                .intern() + TextUtils.join(H61d49017._se_v1("").intern(), permissions));
        fragmentProvider.get().launchRequest(permissions);
    }

    private static RxPermissionsFragment fragmentOf(RxPermissions rxPermissions, final FragmentManager fragmentManager) {
        return rxPermissions.getOrCreateFragment(fragmentManager);
    }

}
