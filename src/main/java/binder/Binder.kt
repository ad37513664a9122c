package binder

/** Play services' binder wrapper interface and its stub (asInterface). */
typealias BinderInterface = com.google.android.gms.dynamic.IObjectWrapper

typealias BinderAdapter = com.google.android.gms.dynamic.IObjectWrapper.Stub
