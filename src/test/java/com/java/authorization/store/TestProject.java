package com.java.authorization.store;

import com.java.authorization.ProjectInfo;

/**
 * 测试中安装的授权产品
 */
@ProjectInfo(projectCode = "com.java.test", projectName = "测试产品")
public class TestProject {
}
