/*
 * Declares an empty class with no fields or methods.
 */
package com.drarivia.user.util;

public class TakePictureFromCameraOrGalley {

}
