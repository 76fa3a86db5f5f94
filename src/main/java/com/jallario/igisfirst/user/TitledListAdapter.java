/*
 * Declares an empty public class with no fields or methods.
 */
package com.jallario.igisfirst.user;

public class TitledListAdapter {}
