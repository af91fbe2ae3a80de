/*
 * Carries one id string with no behaviour; the field defaults to null.
 */
package org.ixvanix.web.common.util;

class DeleteUser {
    @SuppressWarnings("unused")
    String id;
}
