/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package me.dorvodex.activity;

public class MainBeautyShow {
}
