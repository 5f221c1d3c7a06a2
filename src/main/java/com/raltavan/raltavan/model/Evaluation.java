/*
 * Declares a model class that has no fields or methods of its own.
 */
package com.raltavan.raltavan.model;

public class Evaluation {
}
