package com.dorvodex.database.oodb.table;

/**
 * 
 * Primary key property
 * 
 * */

public class Id extends Property{
}
