/*
 * Declares an empty class with no fields or methods.
 */
package com.jallario.igisfirst.bean;

public class Comment{
}
