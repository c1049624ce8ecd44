/* Stand-in for the host client's TCComponentForm: a form: an object whose properties the user fills in. */
package com.teamcenter.rac.kernel;

public class TCComponentForm extends TCComponent {
}
