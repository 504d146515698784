/*
 * Empty class in the oodb package that declares no members.
 */
package com.dorvodex.oodb;

public class DBManager {
}
