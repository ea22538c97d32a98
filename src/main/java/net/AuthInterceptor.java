package net;

/** The token interceptor under its other name: {@link app.net.AuthInterceptor}. */
public class AuthInterceptor extends app.net.AuthInterceptor {
}
