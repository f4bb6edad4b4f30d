/*
 * Holds the parsed course index; getCourses returns a new empty list instead of null when the
 * courses field is absent.
 */
package common.core.app.logic.course.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The local course index (simulatejson.txt): {"courses": [...]}.
 */
public class CourseList {

    public List<Course> courses;

    public List<Course> getCourses() {
        return courses == null ? new ArrayList<Course>() : courses;
    }
}
