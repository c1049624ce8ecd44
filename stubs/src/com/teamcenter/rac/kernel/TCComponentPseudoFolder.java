/* Stand-in for the host client's TCComponentPseudoFolder: a folder that lists an object's relation. */
package com.teamcenter.rac.kernel;

public class TCComponentPseudoFolder extends TCComponent {
}
