/* Stand-in for the host client's Separator: called members only. */
package com.teamcenter.rac.util;

public class Separator extends javax.swing.JSeparator {
}
