// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/** Collects problems met while reading or writing data, each under a path of where it happened. */
public interface ProblemReporter {

    ProblemReporter forChild(PathElement child);

    void report(Problem problem);

    /** One step of the path to a problem. */
    @FunctionalInterface
    interface PathElement {
        String get();
    }

    /** Something that went wrong. */
    @FunctionalInterface
    interface Problem {
        String description();
    }

    /** Keeps problems and logs them as a warning when closed. */
    class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final String path;
        private final Logger logger;
        private final List<String> problems;

        public ScopedCollector(PathElement root, Logger logger) {
            this(root.get(), logger, new ArrayList<>());
        }

        private ScopedCollector(String path, Logger logger, List<String> problems) {
            this.path = path;
            this.logger = logger;
            this.problems = problems;
        }

        @Override
        public ProblemReporter forChild(PathElement child) {
            return new ScopedCollector(path + child.get(), logger, problems);
        }

        @Override
        public void report(Problem problem) {
            problems.add(path + ": " + problem.description());
        }

        public boolean isEmpty() {
            return problems.isEmpty();
        }

        @Override
        public void close() {
            if (!problems.isEmpty()) {
                logger.warn("Problems: {}", String.join(", ", problems));
            }
        }
    }
}
