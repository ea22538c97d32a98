package app.metadata;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.AbstractScopeAdapter;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

/** The scope a lazy scope adapter (kotlin-reflect's LazyScopeAdapter) stands for: the given scope, or the one that adapts. */
final class DrawableIds {

    private DrawableIds() {
    }

    static MemberScope resolve(Function0 getScope) {
        MemberScope scope = (MemberScope) getScope.invoke();
        return scope instanceof AbstractScopeAdapter ? ((AbstractScopeAdapter) scope).getActualScope() : scope;
    }
}
