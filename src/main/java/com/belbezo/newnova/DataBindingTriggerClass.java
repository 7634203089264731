/*
 * Declares an empty public class with no fields or methods.
 */
package com.belbezo.newnova;

@SuppressWarnings("ALL")
public class DataBindingTriggerClass {
}
