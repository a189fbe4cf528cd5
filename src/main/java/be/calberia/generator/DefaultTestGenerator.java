/*
 * Sends generated test output into the test source tree: Java templates go under the test Java
 * directory at the package path, any other template into test resources, with names kept as given.
 */
package be.calberia.generator;

import be.calberia.model.CCEntity;
import be.calberia.model.CCGenerationInfo;

import java.io.File;
import java.io.IOException;

public class DefaultTestGenerator extends DefaultGenerator {

	public DefaultTestGenerator(final CCGenerationInfo generationInfo, final CCEntity entity) throws IOException {
		super(generationInfo, entity);
	}

	@Override
	public File getOutputDirectory(final File file, final File targetDirectory, final String packageName) {
		File f = null;
		if (file.getName().endsWith(JAVA_TEMPLATE)) {
			f = new File(targetDirectory, SRC_TEST_JAVA + packageToPath(packageName));
		} else {
			// Only this branch creates the directory; the Java branch returns a path that may not
			// exist yet.
			f = new File(targetDirectory, SRC_TEST_RESOURCES);
			if (!f.exists()) {
				f.mkdirs(); // might be the first time we create a resource
			}
		}
		return f;
	}

	@Override
	protected String getFileName(final String parentFolder, final String newFileName) {
		return newFileName;
	}

}
