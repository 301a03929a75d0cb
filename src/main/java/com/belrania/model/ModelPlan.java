/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.belrania.model;

public class ModelPlan {
}
