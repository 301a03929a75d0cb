/*
 * Has no members beyond the default constructor, holding no data.
 */
package com.belrania.model;

public class ModelRegType {
}
