/*
 * Class with no fields or methods.
 */
package com.lanvano.tinew.model;

public class EmptyModel {

}
