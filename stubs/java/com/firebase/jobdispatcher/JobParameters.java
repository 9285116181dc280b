/*
 * Stand-in for firebase-jobdispatcher's JobParameters, which no registry serves: the app only names
 * this type and calls none of its members.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
