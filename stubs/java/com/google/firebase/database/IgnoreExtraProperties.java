// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties: a marker on model classes;
// the stand-in database reads no objects back, so it has no effect.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
