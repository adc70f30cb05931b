/*
 * Names three hash algorithms in an enum visible only within this file.
 */
package com.zenvalor.vibrator.util.extentions

private enum class HashType {
    MD5, SHA1, SHA256
}
