/*
 * The three replies a triage question can take, including an explicit unknown.
 */
package org.melbedex.strokelocator.ui.triage

enum class Answer { YES, NO, UNKNOWN }
