package com.java.authorization.store;

import com.java.authorization.ProjectInfo;

/**
 * 本Web应用安装的授权产品
 */
@ProjectInfo(projectCode = "com.java.security", projectName = "Security")
public class SecurityProject {
}
