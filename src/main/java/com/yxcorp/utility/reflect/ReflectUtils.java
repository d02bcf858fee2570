/*
 * Reads and writes an object's field by name, private and final ones included, looking in its
 * class and then up its superclasses.
 */
package com.yxcorp.utility.reflect;

import java.lang.reflect.Field;

public class ReflectUtils {
  /**
   * Null when no class in the chain has the field or it can't be read.
   */
  public static Object getField(Object target, String name) {
    Field field = findField(target.getClass(), name);
    if (field == null) {
      return null;
    }
    try {
      return field.get(target);
    } catch (IllegalAccessException e) {
      return null;
    }
  }

  /**
   * Does nothing when no class in the chain has the field or it can't be written.
   */
  public static void setField(Object target, String name, Object value) {
    Field field = findField(target.getClass(), name);
    if (field == null) {
      return;
    }
    try {
      field.set(target, value);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  private static Field findField(Class<?> type, String name) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException | RuntimeException e) {
        // look further up
      }
    }
    return null;
  }
}
