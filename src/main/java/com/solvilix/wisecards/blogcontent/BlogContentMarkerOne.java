/*
 * Empty final marker class with no members; only its type is used.
 */
package com.solvilix.wisecards.blogcontent;

public final class BlogContentMarkerOne {
}
