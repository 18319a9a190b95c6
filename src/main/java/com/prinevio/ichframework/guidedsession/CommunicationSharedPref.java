/*
 * Declares an empty public class with no fields or methods.
 */
package com.prinevio.ichframework.guidedsession;

public class CommunicationSharedPref {

}
