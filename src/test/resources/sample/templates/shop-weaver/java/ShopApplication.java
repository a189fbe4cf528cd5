package ${info.targetPackage};

// woven into the ${info.projectName} project
public class ShopApplication {
}
